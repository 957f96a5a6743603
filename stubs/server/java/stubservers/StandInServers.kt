// Stand-in for PayU's servers (info, secure) and the banks' token servers (HDFC's token host, Axis's
// servertoken), which can't be had here. One okhttp MockWebServer on 127.0.0.1 answers for all of their
// fixed https hosts: the JVM reaches it as an https proxy and trusts its test certificate, so the
// product's URLs stay as they are. Each answer is computed from the request and the records kept here.
package stubservers

import com.olive.upi.AxisBankServer
import com.payu.upiboltcore.HdfcBankServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.URLDecoder
import java.security.KeyStore
import java.security.MessageDigest
import java.time.Duration
import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONArray
import org.json.JSONObject

/** A merchant known to PayU: its key, its salt, and the banks (pg names) it may use. */
data class Merchant(
    val key: String,
    val salt: String,
    val banks: Set<String>,
    val name: String = "Test Merchant",
    val vpa: String = "merchant@payu",
    val mcc: String = "5411",
)

/** A payment PayU's _payment took. */
class Transaction(val txnId: String, val merchant: Merchant, val amount: String, val referenceId: String, val token: String) {
    var status = "pending"
}

object StandInServers {
    val hosts = listOf(
        "info.payu.in", "pp30info.payu.in", "secure.payu.in", "pp30secure.payu.in",
        "api.upi-gateway.example", "sandbox.upi-gateway.example",
        "pingupi.axisbank.co.in", "upiuat.axisbank.co.in",
    )
    val merchants = mutableMapOf<String, Merchant>()
    val transactions = mutableMapOf<String, Transaction>()

    /** Asks the banks whether they debited (true) or refused (false) a payment, or never saw it (null). */
    private fun bankPaymentStatus(referenceId: String): Boolean? =
        HdfcBankServer.paymentStatus(referenceId) ?: AxisBankServer.paymentStatus(referenceId)

    private var server: MockWebServer? = null

    fun start(vararg known: Merchant) {
        known.forEach { merchants[it.key] = it }
        if (server != null) return
        val certificate = HeldCertificate.Builder().apply { hosts.forEach { addSubjectAlternativeName(it) } }.build()
        val serverCertificates = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("stand-in", certificate.certificate)
        }
        val trustFile = File.createTempFile("stand-in-trust", ".p12").apply { deleteOnExit() }
        trustFile.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trustFile.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")

        server = MockWebServer().apply {
            useHttps(serverCertificates.sslSocketFactory(), true)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = answer(request)

                override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            }
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
        val address = InetSocketAddress("127.0.0.1", server!!.port)
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: java.net.URI?) = listOf(Proxy(Proxy.Type.HTTP, address))
            override fun connectFailed(uri: java.net.URI?, sa: java.net.SocketAddress?, ioe: java.io.IOException?) {}
        })
    }

    private fun answer(request: RecordedRequest): MockResponse {
        if (request.method == "CONNECT") return MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        val path = request.requestUrl?.encodedPath.orEmpty()
        val body = request.body.readUtf8()
        return try {
            when {
                path.endsWith("/payment-mode/v1/sdk-plugin") -> pgDetails(request)
                path.endsWith("/upi-plugin/v1/token") -> hdfcToken(request)
                path.endsWith("/sdk/servertoken") -> axisToken(body)
                path.endsWith("/_payment") -> payment(request, form(body))
                path.endsWith("/sdk/transaction") -> verify(request, body)
                path.startsWith("/return/") -> cancel(path.removePrefix("/return/"), form(body))
                else -> error(404, "Unknown path $path")
            }
        } catch (e: Exception) {
            error(400, e.message ?: "Bad request")
        }
    }

    /**
     * The merchant whose signature over "<signed body>|<Date header>|" with its salt is in the authorization header;
     * the Date header must be the current GMT time, within five minutes.
     */
    private fun signedBy(request: RecordedRequest, signedBody: String): Merchant? {
        val authorization = request.getHeader("authorization") ?: return null
        val key = Regex("username=\"([^\"]*)\"").find(authorization)?.groupValues?.get(1)
        val signature = Regex("signature=\"([^\"]*)\"").find(authorization)?.groupValues?.get(1)
        val merchant = merchants[key] ?: return null
        val date = request.getHeader("Date") ?: return null
        val sent = runCatching { ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME) }.getOrNull() ?: return null
        if (Duration.between(sent.toInstant(), Instant.now()).abs() > Duration.ofMinutes(5)) return null
        return merchant.takeIf { signature == sha512("$signedBody|$date|${it.salt}") }
    }

    private fun pgDetails(request: RecordedRequest): MockResponse {
        val merchant = signedBy(request, "") ?: return error(401, "Invalid merchant key or signature")
        val pg = request.requestUrl?.queryParameter("pg").orEmpty().uppercase()
        // PayU lists the merchant's enabled PGs only
        if (pg !in merchant.banks) return ok(JSONObject().put("status", 1).put("result", JSONObject()))
        val details = JSONObject().put("mKey", merchant.key).put("pgId", pg).put("pgName", pg)
            .put("merchId", "M" + merchant.key).put("mcc", merchant.mcc)
        val result = JSONObject().put(pg, JSONObject().put("pgDetails", JSONObject().put("INAPP", details)))
        return ok(JSONObject().put("status", 1).put("result", result))
    }

    private fun hdfcToken(request: RecordedRequest): MockResponse {
        val merchant = signedBy(request, "") ?: return error(401, "Invalid merchant key or signature")
        val token = HdfcBankServer.issueAccessToken(merchant.key)
        return ok(JSONObject().put("result", JSONObject().put("access_token", token)
            .put("expires_in", HdfcBankServer.TOKEN_LIFETIME_SECONDS)))
    }

    private fun axisToken(body: String): MockResponse {
        val json = JSONObject(body)
        val token = AxisBankServer.issueMerchantAuthToken(json.getString("merchId"), json.getString("unqTxnId"),
            json.getString("mobilenumber"), json.getString("deviceId"), json.getString("merchChecksum"))
        return ok(JSONObject().put("data", JSONObject().put("merchantauthtoken", token)))
    }

    private fun payment(request: RecordedRequest, form: Map<String, String>): MockResponse {
        val merchant = merchants[form["key"]] ?: return error(400, "Invalid merchant key")
        val hashString = listOf("key", "txnid", "amount", "productinfo", "firstname", "email",
            "udf1", "udf2", "udf3", "udf4", "udf5").joinToString("|") { form[it].orEmpty() } + "||||||"
        if (form["hash"] != sha512(hashString + merchant.salt)) return ok(JSONObject().put("status", 0).put("message", "Invalid hash"))
        val txnId = form["txnid"].orEmpty()
        if (transactions.containsKey(txnId)) return ok(JSONObject().put("status", 0).put("message", "Duplicate transaction id"))
        val txn = Transaction(txnId, merchant, form["amount"].orEmpty(), UUID.randomUUID().toString().replace("-", ""),
            UUID.randomUUID().toString())
        transactions[txnId] = txn
        val host = request.getHeader(":authority") ?: request.getHeader("Host") ?: "secure.payu.in"
        val result = JSONObject().put("token", txn.token).put("returnUrl", "https://$host/return/$txnId")
            .put("merchantName", merchant.name).put("merchantVpa", merchant.vpa).put("referenceId", txn.referenceId)
        return ok(JSONObject().put("status", 1).put("result", result))
    }

    private fun verify(request: RecordedRequest, body: String): MockResponse {
        signedBy(request, body) ?: return error(401, "Invalid merchant key or signature")
        val txnIds = JSONObject(body).getJSONArray("txnId")
        val result = JSONArray()
        for (i in 0 until txnIds.length()) {
            val txnId = txnIds.getString(i)
            val txn = transactions[txnId]
            if (txn == null) {
                result.put(JSONObject().put("txnid", txnId).put("status", "not found"))
                continue
            }
            if (txn.status == "pending") {
                when (bankPaymentStatus(txn.referenceId)) {
                    true -> txn.status = "success"
                    false -> txn.status = "failure"
                    null -> {}
                }
            }
            result.put(JSONObject().put("txnid", txnId).put("status", txn.status).put("amount", txn.amount))
        }
        return ok(JSONObject().put("status", 1).put("result", result))
    }

    private fun cancel(txnId: String, form: Map<String, String>): MockResponse {
        val txn = transactions[txnId] ?: return error(404, "Unknown transaction")
        if (form["action"] != "CancelTxn" || form["token"] != txn.token) return error(400, "Invalid cancel request")
        if (txn.status == "pending") txn.status = "cancelled"
        return ok(JSONObject().put("status", 1).put("txnid", txnId).put("txnStatus", txn.status))
    }

    private fun form(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    fun sha512(text: String): String =
        MessageDigest.getInstance("SHA-512").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun ok(json: JSONObject) = MockResponse().setResponseCode(200).setBody(json.toString())

    private fun error(code: Int, message: String) =
        MockResponse().setResponseCode(code).setBody(JSONObject().put("status", 0).put("message", message).toString())
}
