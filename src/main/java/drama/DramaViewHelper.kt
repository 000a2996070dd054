package drama

import android.view.LayoutInflater
import android.view.ViewGroup
import com.norvovia.R
import com.norvovia.databinding.ViewDramaInfoBinding
import java.lang.ref.WeakReference

/**
 * The custom view the drama player shows over its page: the drama's title and the episode,
 * read from the player's data map (`title`, `index`, `total`).
 */
object DramaViewHelper {
    private var current: WeakReference<ViewDramaInfoBinding>? = null

    /** The view of the drama in [data], or null when the map has no drama title. */
    fun createView(parent: ViewGroup, data: Map<String, Any>): ViewDramaInfoBinding? {
        val title = data["title"]?.toString()?.takeIf { it.isNotBlank() } ?: return null
        val binding = ViewDramaInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        show(binding, title, data)
        current = WeakReference(binding)
        return binding
    }

    /** The player moved to page [position]: the view made last shows that page's drama. */
    fun onPageChange(position: Int, data: Map<String, Any>) {
        val binding = current?.get() ?: return
        show(binding, data["title"]?.toString() ?: binding.tvDramaTitle.text.toString(), data)
    }

    private fun show(binding: ViewDramaInfoBinding, title: String, data: Map<String, Any>) {
        val res = binding.root.resources
        val index = data["index"]?.toString()?.toIntOrNull()
        val total = data["total"]?.toString()?.toIntOrNull()
        binding.tvDramaTitle.text = title
        binding.tvDramaEpisode.text = when {
            index == null -> ""
            total == null -> res.getString(R.string.drama_episode, index)
            else -> res.getString(R.string.drama_episode_of_total, index, total)
        }
    }
}
