/*
 * Builds each model from an instance of its F2 source class and checks every property against the
 * constructor argument given for it. Each field gets a distinct string or number, so a swapped or
 * misread field shows up as a failed assertion. Arrays are compared by content, except where
 * assertSame checks that the very same array object is kept.
 */
package app.model

import F2.B_2
import F2.C_2
import F2.d_2
import F2.m_2
import F2.o_2
import F2.s_2
import F2.w_2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** Each model takes every field from the accessor its constructor comment names. */
class ModelsTest {

    /**
     * Returns a one-element array holding the name, so expected and actual arrays can be built the
     * same way and compared by content.
     */
    private fun a(name: String) = arrayOf(name)

    @Test
    fun bookAndConfigTakeEachFieldFromItsAccessor() {
        val authors = a("authors")
        val book = BookInfo(w_2(d = "title", e = authors, g = "summary", h = a("genres")))
        assertEquals("title", book.title)
        // assertSame checks that the model holds the same array object, not a copy.
        assertSame(authors, book.authors)
        assertEquals("summary", book.summary)
        assertArrayEquals(a("genres"), book.genres)

        val keys = a("keys")
        val c = ConfigSnapshot(
            d_2(
                d = a("paths"), e = a("categories"), f = "owner", g = a("groups"), h = a("notes"),
                i = a("urls"), j = "summary", k = keys, l = a("values"), m = "description",
                n = "source", o = a("tags"), p = a("aliases"), q = "label", r = "version", s = a("files")
            )
        )
        // kept by reference: a write through the source's array shows in the snapshot
        keys[0] = "changed"
        assertEquals("changed", c.keys[0])
        assertArrayEquals(a("values"), c.values)
        assertEquals("label", c.label)
        assertArrayEquals(a("tags"), c.tags)
        assertArrayEquals(a("aliases"), c.aliases)
        assertArrayEquals(a("notes"), c.notes)
        assertArrayEquals(a("groups"), c.groups)
        assertEquals("version", c.version)
        assertEquals("description", c.description)
        assertEquals("source", c.source)
        assertEquals("summary", c.summary)
        assertEquals("owner", c.owner)
        assertArrayEquals(a("categories"), c.categories)
        assertArrayEquals(a("paths"), c.paths)
        assertArrayEquals(a("files"), c.files)
        assertArrayEquals(a("urls"), c.urls)
    }

    @Test
    fun smallModelsDoNotSwapTheirFields() {
        // Altitude, latitude and longitude get different numbers here (d, f and g), so a mix-up
        // between any two of them fails.
        val geo = GeoLocation(m_2(d = 120.0, f = 31.2, g = 121.5, h = "address"))
        assertEquals(31.2, geo.latitude, 0.0)
        assertEquals(121.5, geo.longitude, 0.0)
        assertEquals(120.0, geo.altitude, 0.0)
        assertEquals("address", geo.address)

        // The argument order is reversed from the property order: d holds the value and e holds
        // the key.
        val kv = KeyValuePair(B_2(d = "value", e = "key"))
        assertEquals("key", kv.key)
        assertEquals("value", kv.value)
        val names = NamePair(s_2(d = "second", e = "first"))
        assertEquals("first", names.first)
        assertEquals("second", names.second)
        val span = Span(C_2(d = "end", e = "start"))
        assertEquals("start", span.start)
        assertEquals("end", span.end)
        assertEquals("name", Label(o_2("name")).name)
        // A null name passes through as null.
        assertNull(Label(o_2(null)).name)
    }
}
