package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.vellevik.lib_base.network.NetWorkHttpManager
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Stands in for the app's backend server (not reachable from here): a small HTTP server on loopback
 * that answers every `api.ApiService` endpoint, plus the log sink, from the request and its own
 * in-memory state. A sign-in (WeChat code, WeChat account, one-click login token, account change)
 * makes a cookie naming the user, which later requests send back; a saved message setting is what a
 * later read returns; rooms, topics and projects are its catalogue; a viewed topic joins the user's
 * history. A failure is an HTTP status: 400 bad input, 401 not signed in, 404 unknown, 500 a fault.
 *
 * [start] runs it once per process and points [NetWorkHttpManager.baseUrl] at it.
 */
object StandInBackend {

    private class User(val uid: String, var nickName: String, var phone: String?) {
        var logins = 0
        var inviter: String? = null
        var token: String? = null
        val msgSetting = JsonObject().apply {
            addProperty("liveReminder", true)
            addProperty("orderReminder", true)
            addProperty("systemReminder", false)
        }
        val scannedCodes = mutableListOf<String>()
        /** topicId to the last time it was watched */
        val history = LinkedHashMap<String, Long>()
    }

    private class Topic(val topicId: String, val title: String, val roomId: String, val vouch: String)
    private class Room(val zbid: String, val title: String, val shopTab: Boolean)
    private class Failure(val status: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val lock = Any()
    private var server: HttpServer? = null

    private val usersByIdentity = HashMap<String, User>()
    private val usersByUid = HashMap<String, User>()
    private val sessions = HashMap<String, String>()
    private val verifyCodes = HashMap<String, String>()
    private val managers = listOf(
        Triple("Lin Hui", "13800001111", "linhui_biz"),
        Triple("Zhou Min", "13800002222", "zhoumin_biz")
    )
    private val rooms = listOf(Room("1001", "Morning market", true), Room("1002", "Parenting talk", false))
    private val topics = listOf(
        Topic("t1", "Fresh fruit picks", "1001", "spring"),
        Topic("t2", "Kitchen tools", "1001", "spring"),
        Topic("t3", "Sleep and growth", "1002", "family")
    )
    private val projects = listOf("p1" to "Fruit orchard", "p2" to "Tea garden", "p3" to "Fruit juice line")
    private val domains = mapOf("default" to "h5.norvovia.local", "south" to "h5-south.norvovia.local")
    private val closedMallChannels = setOf("test")

    /** Every event the log sink received, as its query pairs. */
    val sinkEvents: MutableList<Map<String, String>> = CopyOnWriteArrayList()

    /** When on, every reply is the web server's HTML maintenance page (status 200), not JSON. */
    @Volatile
    var maintenance = false

    /** The server's address, ending in `/`. */
    val url: String
        get() = server!!.address.let { "http://${it.address.hostAddress}:${it.port}/" }

    /** Starts the server (once) on a free loopback port and points the app's base URL at it. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-backend").apply { isDaemon = true } }
                createContext("/") { exchange -> handle(exchange) }
                start()
            }
        }
        NetWorkHttpManager.baseUrl = url
        return url
    }

    private fun handle(exchange: HttpExchange) {
        var status = 200
        var body: String
        var contentType = "application/json; charset=utf-8"
        try {
            if (maintenance) {
                contentType = "text/html; charset=utf-8"
                body = "<html><body><h1>Under maintenance</h1></body></html>"
            } else {
                val params = HashMap(query(exchange.requestURI.rawQuery))
                val raw = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
                    params.putAll(query(raw))
                }
                val data = synchronized(lock) { route(exchange, exchange.requestURI.path.trim('/'), params, raw) }
                body = envelope(true, "0", data, "")
            }
        } catch (e: Failure) {
            status = e.status
            body = envelope(false, e.status.toString(), null, e.message)
        } catch (e: Exception) {
            status = 500
            body = envelope(false, "500", null, e.toString())
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun envelope(success: Boolean, code: String, data: Any?, message: String?): String =
        gson.toJson(mapOf("isSuccess" to success, "errorCode" to code, "data" to data, "errorMsg" to message))

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun route(exchange: HttpExchange, path: String, p: Map<String, String>, raw: String): Any? {
        val post = exchange.requestMethod == "POST"
        val user = { signedIn(exchange) }
        return when (path) {
            "login/wechatAuth" -> signIn(exchange, "wx:" + p.need("code"), p)
            "login/weixin" -> signIn(exchange, "wx:" + (p["unionid"] ?: p["openid"] ?: p.need("code")), p)
            "login/oneClick" -> signIn(exchange, "token:" + p.need("loginToken"), p)
            "login/accountChanged" -> {
                val target = p["uid"]?.let { usersByUid[it] ?: throw Failure(404, "no user $it") }
                if (target != null) signIn(exchange, usersByIdentity.entries.first { it.value === target }.key, p)
                else {
                    val phone = p.need("phone")
                    if (verifyCodes.remove(phone) != p.need("verifyCode")) throw Failure(400, "wrong verify code")
                    signIn(exchange, "phone:$phone", p)
                }
            }
            "login/sendVerifyCode" -> "code sent to " + mask(newVerifyCode(p.need("phone")))
            "user/sendAccountVerifyCode" -> mapOf("phone" to mask(newVerifyCode(p.need("phone"))), "expiresIn" to 300)
            "user/info" -> user().let { mapOf("uid" to it.uid, "nickName" to it.nickName, "avatar" to "${url}avatar/${it.uid}.png", "phone" to it.phone) }
            "user/businessManager" -> managers[Math.floorMod(user().uid.hashCode(), managers.size)]
                .let { (name, phone, wechat) -> mapOf("name" to name, "phone" to phone, "wechat" to wechat) }
            "user/checkNormal" -> mapOf("isNewUser" to (user().logins == 1))
            "user/hasInviteRelation" -> user().inviter != null
            "user/wxToken" -> (p["uid"]?.let { usersByUid[it] } ?: user()).let {
                it.token = UUID.randomUUID().toString()
                mapOf("token" to it.token, "expiresIn" to 7200)
            }
            "user/scanAppCode" -> user().let { it.scannedCodes.add(p.need("code")); it.msgSetting }
            "msg/setting" -> user().msgSetting.also { setting ->
                if (post) JsonParser.parseString(raw).asJsonObject.entrySet().forEach { (k, v) ->
                    if (setting.has(k)) setting.addProperty(k, v.asBoolean)
                }
            }
            "live/broadcastReminderSwitch" -> mapOf("isOpen" to user().msgSetting["liveReminder"].asBoolean)
            "live/bottomNavigaSwitch" -> room(p.need("zbid")).shopTab
            "live/bottomNavigationSetting" -> room(p.need("zbid")).let { r ->
                mapOf("zbid" to r.zbid, "tabs" to listOfNotNull("Home", "Live", "Shop".takeIf { r.shopTab }, "Mine"))
            }
            "mall/isOpen" -> mapOf("isOpen" to (p["channel"] !in closedMallChannels))
            "app/domain" -> domains[p["region"] ?: "default"] ?: throw Failure(404, "no region ${p["region"]}")
            "app/matchLink" -> matchLink(p.need("link"))
            "log/sinkConfig" -> mapOf("url" to "${url}log/sink")
            "log/sink" -> { sinkEvents.add(p); null }
            "topic/byLiveUrl" -> watch(exchange, topics.firstOrNull { liveUrl(it) == p.need("liveUrl") }
                ?: throw Failure(404, "no topic at ${p["liveUrl"]}"))
            "topic/recognizeCommand" -> topics.firstOrNull { p.need("command").contains("#${it.topicId}#") }?.let { watch(exchange, it) }
            "topic/byVouch" -> topics.filter { it.vouch == p.need("vouch") }.map { topicJson(it, 0L) }
            "topic/viewingHistory" -> user().history.entries.reversed().map { (id, time) -> topicJson(topics.first { it.topicId == id }, time) }
            "live/recentWatched" -> user().history.entries.reversed().distinctBy { (id, _) -> topics.first { it.topicId == id }.roomId }
                .map { (id, time) ->
                    val r = room(topics.first { it.topicId == id }.roomId)
                    mapOf("roomId" to r.zbid, "title" to r.title, "liveUrl" to "${url}live/${r.zbid}", "watchTime" to time)
                }
            "jdt/projectList" -> {
                val found = projects.filter { (_, name) -> name.contains(p["keyword"].orEmpty()) }
                val size = p["size"]?.toInt() ?: 10
                val page = p["page"]?.toInt() ?: 1
                mapOf("total" to found.size, "list" to found.drop((page - 1) * size).take(size).map { mapOf("id" to it.first, "name" to it.second) })
            }
            "jdt/shopLink" -> mapOf("link" to "${url}shop/${user().uid}")
            else -> throw Failure(404, "no endpoint /$path")
        }
    }

    private fun Map<String, String>.need(name: String): String =
        this[name]?.takeIf { it.isNotBlank() } ?: throw Failure(400, "missing $name")

    private fun signedIn(exchange: HttpExchange): User {
        val sid = exchange.requestHeaders.getFirst("Cookie").orEmpty().split(';')
            .map { it.trim() }.firstOrNull { it.startsWith("sid=") }?.removePrefix("sid=")
        val uid = sid?.let { sessions[it] }
            ?: exchange.requestHeaders.getFirst("token")?.let { t -> usersByUid.values.firstOrNull { it.token == t }?.uid }
        return uid?.let { usersByUid[it] } ?: throw Failure(401, "not signed in")
    }

    /** The user of [identity] (made on first sign-in) gets a new session cookie and token. */
    private fun signIn(exchange: HttpExchange, identity: String, p: Map<String, String>): Map<String, String?> {
        val user = usersByIdentity.getOrPut(identity) {
            val uid = "u" + (usersByUid.size + 1)
            User(uid, "user $uid", identity.removePrefix("phone:").takeIf { identity.startsWith("phone:") })
                .also { usersByUid[uid] = it }
        }
        user.logins++
        p["inviteCode"]?.let { code -> if (user.inviter == null && code != user.uid && usersByUid.containsKey(code)) user.inviter = code }
        val sid = UUID.randomUUID().toString().replace("-", "")
        sessions[sid] = user.uid
        user.token = UUID.randomUUID().toString()
        exchange.responseHeaders.add("Set-Cookie", "sid=$sid; Path=/; HttpOnly")
        return mapOf(
            "cookie" to "sid=$sid",
            "token" to user.token,
            "encryptedUid" to Base64.getEncoder().encodeToString(user.uid.toByteArray())
        )
    }

    private fun newVerifyCode(phone: String): String {
        if (!phone.matches(Regex("1\\d{10}"))) throw Failure(400, "bad phone $phone")
        verifyCodes[phone] = (100000 + Math.floorMod(UUID.randomUUID().hashCode(), 900000)).toString()
        return phone
    }

    /** The verify code last sent to [phone] (what the user would read in the text message). */
    fun verifyCodeSentTo(phone: String): String? = synchronized(lock) { verifyCodes[phone] }

    private fun mask(phone: String) = phone.take(3) + "****" + phone.takeLast(4)

    private fun room(zbid: String) = rooms.firstOrNull { it.zbid == zbid } ?: throw Failure(404, "no room $zbid")

    private fun liveUrl(topic: Topic) = "${url}live/${topic.roomId}?topic=${topic.topicId}"

    private fun topicJson(topic: Topic, time: Long) = mapOf(
        "topicId" to topic.topicId, "title" to topic.title, "liveUrl" to liveUrl(topic),
        "roomId" to topic.roomId, "watchTime" to time
    )

    /** A signed-in viewer's topic joins their history. */
    private fun watch(exchange: HttpExchange, topic: Topic): Map<String, Any> {
        val now = System.currentTimeMillis()
        runCatching { signedIn(exchange) }.getOrNull()?.history?.let { it.remove(topic.topicId); it[topic.topicId] = now }
        return topicJson(topic, now)
    }

    private fun matchLink(link: String): Map<String, String?> {
        val path = link.substringAfter("://").substringAfter('/', "").substringBefore('?')
        return when {
            path.startsWith("topic/") -> path.removePrefix("topic/").let { id ->
                if (topics.none { it.topicId == id }) throw Failure(404, "no topic $id")
                mapOf("link" to link, "page" to "TopicLive", "param" to id)
            }
            path.startsWith("room/") -> mapOf("link" to link, "page" to "LiveRoom", "param" to room(path.removePrefix("room/")).zbid)
            path == "shop" -> mapOf("link" to link, "page" to "ShopMain", "param" to null)
            else -> throw Failure(404, "no page for $link")
        }
    }
}
