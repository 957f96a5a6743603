/*
 * Checks, under Robolectric, each job of the plugin that start(PluginType.HDFC) builds, using ask
 * and the code, result or message of its reply. The helpers unwrap this plugin's reply shapes:
 * accounts takes the bank from fetchBankList by bankCode and unwraps FetchAccountsIInResponse,
 * linked unwraps PayUCustomerBankAccounts, and payable chains setVPA and setMPIN before reading
 * the stored copy back. Some tests replace UpiSdkState.hashGenerationListener to make binding or
 * payment meet a bad hash. A payment's result is a TransactionHistoryListResponseResult whose
 * npciTxnId is the id that history and disputes use.
 */
package com.payu.upibolt.payUHDFCImpl

import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.listeners.OTPVerificationInterface
import com.payu.commonmodelssdk.listeners.PayUHashGeneratedListener
import com.payu.commonmodelssdk.listeners.PayUHashGenerationListener
import com.payu.commonmodelssdk.model.PgDetails
import com.payu.commonmodelssdk.model.response.FetchAccountsIInResponse
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUBankData
import com.payu.commonmodelssdk.model.response.PayUCustomerBankAccounts
import com.payu.commonmodelssdk.model.response.PayUDisputeData
import com.payu.commonmodelssdk.model.response.PayUDisputeType
import com.payu.commonmodelssdk.model.response.PayUTransactionHistory
import com.payu.upibolt.UpiBoltTestSupport
import com.payu.upibolt.UpiBoltTestSupport.PHONE
import com.payu.upibolt.UpiBoltTestSupport.start
import com.payu.upibolt.ask
import com.payu.upibolt.balance
import com.payu.upibolt.bound
import com.payu.upibolt.pay
import com.payu.upibolt.listeners.PluginInterface
import com.payu.upibolt.utils.UpiSdkState
import com.payu.upiboltcore.models.TransactionHistoryListResponseResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayUHdfcUpiPluginTest {
    /**
     * PHONE with the 91 prefix, used for checkDeviceBinding and getRegisteredMobile.
     * fetchAccountsWithIin gets bare PHONE here.
     */
    private val mobile = "91$PHONE"
    private val subscription = UpiBoltTestSupport.SUBSCRIPTION_ID.toString()

    private fun PluginInterface.accounts(bankCode: String = "HDFC"): List<PayUAccountDetail> {
        // The bank comes from the plugin's own list rather than a fixed PayUBankData, so its iin
        // is the plugin's. first throws if no bank has this code.
        val bank = (ask(105) { fetchBankList(it) }.result as List<*>).filterIsInstance<PayUBankData>().first { it.bankCode == bankCode }
        val found = ask(113) { fetchAccountsWithIin(PHONE, bank.iin, null, null, bank.bankCode, false, null, it) }
        // orEmpty turns a null account list into an empty one. Each entry's bankAccounts is the
        // PayUAccountDetail the tests use.
        return (found.result as FetchAccountsIInResponse).accounts.orEmpty().map { it.bankAccounts }
    }

    /**
     * Unwraps to PayUAccountDetail so tests can compare by accRefNumber against the vpa and mbeba
     * the plugin stored.
     */
    private fun PluginInterface.linked() =
        (ask(116) { fetchLinkedAccounts(it) }.result as List<*>).filterIsInstance<PayUCustomerBankAccounts>().map { it.bankAccounts }

    /** The HDFC savings account with a fresh VPA and its MPIN set, as fetchLinkedAccounts hands it back. */
    private fun PluginInterface.payable(): PayUAccountDetail {
        val account = accounts().first()
        // Six random characters keep each run's VPA new. A fixed VPA appears only in the MPIN
        // test.
        val vpa = "asha.${UUID.randomUUID().toString().take(6)}@hdfc"
        assertEquals(0, ask(117) { setVPA(vpa, account, it) }.code)
        // The last six digits 456789 and expiry 12/28 must match this account's card. A different
        // tail gets code 1.
        assertEquals(0, ask(102) { setMPIN(account, "4111110000456789", "12/28", it) }.code)
        return linked().first { it.accRefNumber == account.accRefNumber }
    }

    @Test
    fun checkDeviceStatusBindsTheDeviceWhichJobsNeed() {
        val plugin = start(PluginType.HDFC)
        // Unbound: checkDeviceBinding answers 108 and fetchBankList does not succeed, while
        // isUpiBoltEnabled already answers 0.
        assertEquals(108, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertNotEquals(0, plugin.ask(105) { fetchBankList(it) }.code)

        assertEquals(0, plugin.ask(100) { isUpiBoltEnabled(it) }.code)
        // This listener hands back the hash name itself as the hash value, so checkDeviceStatus
        // must answer 101 instead of binding. The working generator is put back before bound.
        UpiSdkState.hashGenerationListener = object : PayUHashGenerationListener {
            override fun generateHash(map: HashMap<String, String>, listener: PayUHashGeneratedListener) =
                listener.onHashGenerated(hashMapOf("hashName" to map["hashName"]))
        }
        assertEquals(101, plugin.ask(107) { checkDeviceStatus(subscription, mobile, object : OTPVerificationInterface {}, it) }.code)
        UpiSdkState.hashGenerationListener = UpiBoltTestSupport.hashGenerator()
        // bound is handed this same plugin, so the binding checked below is the one made on it.
        bound(PluginType.HDFC, plugin)
        assertEquals(0, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertEquals(mobile, plugin.getRegisteredMobile())
    }

    @Test
    fun fetchBankListThenFetchAccountsWithIinFindTheUsersAccountsAtABank() {
        val plugin = bound(PluginType.HDFC)
        val accounts = plugin.accounts()
        assertTrue(accounts.isNotEmpty())
        accounts.forEach {
            assertEquals("SAVINGS", it.type)
            assertEquals("HDFC Bank", it.bankName)
            assertEquals("HDFC", it.bankCode)
        }
    }

    @Test
    fun setVpaLinksTheAccountUnderTheVpa() {
        val plugin = bound(PluginType.HDFC)
        val account = plugin.accounts().first()
        val vpa = "asha.${UUID.randomUUID().toString().take(6)}@hdfc"

        // setVPA answers with a list of exactly one wrapper, whose account carries the new VPA.
        val set = plugin.ask(117) { setVPA(vpa, account, it) }.result as List<*>
        assertEquals(vpa, (set.single() as PayUCustomerBankAccounts).bankAccounts.vpa)
        assertEquals(vpa, plugin.linked().single { it.accRefNumber == account.accRefNumber }.vpa)
    }

    @Test
    fun setMpinChecksTheCardDigitsAndFlagsTheAccountPayable() {
        val plugin = bound(PluginType.HDFC)
        val account = plugin.accounts().first()

        // A wrong card tail gets code 1 and the right one gets 0. setVPA afterwards returns the
        // account with mbeba Y, as does the linked copy, even though no VPA was set before the
        // MPIN.
        assertEquals(1, plugin.ask(102) { setMPIN(account, "4111110000999999", "12/28", it) }.code)
        assertEquals(0, plugin.ask(102) { setMPIN(account, "4111110000456789", "12/28", it) }.code)
        val set = plugin.ask(117) { setVPA("asha@hdfc", account, it) }.result as List<*>
        assertEquals("Y", (set.single() as PayUCustomerBankAccounts).bankAccounts.mbeba)
        assertEquals("Y", plugin.linked().single { it.accRefNumber == account.accRefNumber }.mbeba)
    }

    @Test
    fun checkBalanceAndChangeMpinWorkOnAPayableAccount() {
        val plugin = bound(PluginType.HDFC)
        val account = plugin.payable()
        assertTrue(plugin.balance(account) > 0)
        assertEquals(0, plugin.ask(106) { changeMPIN(account, it) }.code)
    }

    @Test
    fun payDebitsTheAccountAndVerifyTransactionStatusReportsIt() {
        val plugin = bound(PluginType.HDFC)
        val account = plugin.payable()
        val before = plugin.balance(account)
        val txnId = UUID.randomUUID().toString()

        assertEquals(0, plugin.pay(account, 12.5, txnId).code)
        assertEquals(before - 12.5, plugin.balance(account), 0.001)
        // verifyTransactionStatus gives a JSON string in which 12.5 is reported as 12.50.
        val verified = JSONObject(plugin.ask(120) { verifyTransactionStatus(txnId, it) }.result as String)
        assertEquals("success", verified.getString("status"))
        assertEquals("12.50", verified.getString("amount"))

        // Asking for the whole earlier balance must fail. With before = 50.0, 37.5 remains, and
        // the refusal leaves it at 37.5.
        assertEquals("Insufficient balance", plugin.pay(account, before).message)
        assertEquals(before - 12.5, plugin.balance(account), 0.001)
    }

    @Test
    fun payNeedsAnMpinAndAPaymentHashPayUAccepts() {
        val plugin = bound(PluginType.HDFC)
        val account = plugin.payable()
        // A copy with mbeba N is refused with this message, so the flag on the account passed in
        // is checked.
        assertEquals("Please set your mPIN", plugin.pay(account.copy(mbeba = "N"), 1.0).message)

        // This generator salts with the wrong value, so the hash it returns is not accepted and
        // the payment answers 109.
        UpiSdkState.hashGenerationListener = UpiBoltTestSupport.hashGenerator(salt = "not-the-salt")
        assertEquals(109, plugin.pay(account, 1.0).code)
    }

    @Test
    fun cancelTransactionCancelsThePaymentInFlight() {
        val plugin = bound(PluginType.HDFC)
        // pay's reply is not checked. cancelTransaction takes no id, so the test relies on the
        // plugin still holding the payment just made.
        plugin.pay(plugin.payable(), 1.0)
        assertEquals(0, plugin.ask(126) { cancelTransaction(it) }.code)
    }

    @Test
    fun fetchTransactionHistoryListsThePayment() {
        val plugin = bound(PluginType.HDFC)
        val paid = plugin.pay(plugin.payable(), 3.0).result as TransactionHistoryListResponseResult
        // Today as dd/MM/yyyy serves as both ends of the range, to cover this payment.
        val today = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())

        val history = plugin.ask(109) { fetchTransactionHistory(today, today, it) }.result as List<*>
        // History entries carry the payment's npciTxnId as txnId, and 3.0 is listed as 3.00.
        val listed = history.filterIsInstance<PayUTransactionHistory>().single { it.txnId == paid.npciTxnId }
        assertEquals("3.00", listed.amount)
        assertEquals("SUCCESS", listed.txnStatus)
    }

    @Test
    fun raiseQueryOnAPaymentShowsInTheQueryListAndItsDisputeStatus() {
        val plugin = bound(PluginType.HDFC)
        val paid = (plugin.pay(plugin.payable(), 2.0).result as TransactionHistoryListResponseResult).npciTxnId
        // The first dispute type offered for this payment becomes the reason, and !! fails the
        // test if its type is null. The status read before raising is kept to show that
        // checkDisputeStatus changes once the query exists.
        val types = plugin.ask(131) { fetchQueryTypeList(paid, it) }.result as List<*>
        val reason = (types.first() as PayUDisputeType).type!!
        val status = (plugin.ask(133) { checkDisputeStatus(paid, it) }.result as PayUTransactionHistory).status

        // The dispute names the payment as orgTxnId, and fetchQueryList must list it once with its
        // ticketNo.
        val query = plugin.ask(110) { raiseQuery(paid, "not delivered", 2.0, reason, null, it) }.result as PayUDisputeData
        assertEquals(paid, query.orgTxnId)
        val listed = (plugin.ask(111) { fetchQueryList(it) }.result as List<*>).filterIsInstance<PayUTransactionHistory>()
        assertEquals(query.ticketNo, listed.single { it.txnId == paid }.ticketNo)
        val disputed = plugin.ask(133) { checkDisputeStatus(paid, it) }.result as PayUTransactionHistory
        assertEquals("2.00", disputed.amount)
        assertNotEquals(status, disputed.status)
    }

    @Test
    fun addAccountLinksAnotherBanksAccountAndRemoveAccountUnlinksIt() {
        val plugin = bound(PluginType.HDFC)
        // payable sets the user up at this plugin's bank first. The ICIC account found next has no
        // MPIN, yet addAccount links it and removeAccount unlinks it again.
        plugin.payable()
        val icici = plugin.accounts("ICIC").first()
        assertEquals("no MPIN set yet", "N", icici.mbeba)

        assertEquals(0, plugin.ask(132) { addAccount(icici, it) }.code)
        assertTrue(plugin.linked().any { it.accRefNumber == icici.accRefNumber })
        assertEquals(0, plugin.ask(118) { removeAccount(icici, it) }.code)
        assertTrue(plugin.linked().none { it.accRefNumber == icici.accRefNumber })
    }

    @Test
    fun deregisterUnbindsTheDevice() {
        val plugin = bound(PluginType.HDFC)
        plugin.payable()
        // After deregister, checkDeviceBinding answers 108 again and no mobile is registered, even
        // though payable had linked an account.
        assertEquals(0, plugin.ask(112) { deregister(it) }.code)
        assertEquals(108, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertNull(plugin.getRegisteredMobile())
    }

    @Test
    fun vpaBookJobsAreNotSupported() {
        // Not bound: all four VPA-book jobs answer with this message.
        val plugin = start(PluginType.HDFC)
        listOf(
            plugin.ask(108) { saveVPA("shop@hdfc", "Shop", "shop", it) },
            plugin.ask(114) { fetchRegisteredVPAList(it) },
            plugin.ask(115) { deleteVPA("shop@hdfc", it) },
            plugin.ask(119) { fetchVPAProfile("shop@hdfc", it) },
        ).forEach { assertEquals("Method not supported", it.message) }
    }

    @Test
    fun clearCacheKeepsTheBindingAndClearDataDropsIt() {
        val plugin = bound(PluginType.HDFC)
        // clearCache keeps the binding, so jobs succeed. clearData makes checkDeviceBinding answer
        // 108 and jobs fail.
        plugin.clearCache()
        assertEquals(0, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertEquals(0, plugin.ask(105) { fetchBankList(it) }.code)

        plugin.clearData()
        assertEquals(108, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertNotEquals(0, plugin.ask(105) { fetchBankList(it) }.code)
    }

    @Test
    fun bhimServesItsIssuingBankAndIsRefusedWithoutOne() {
        // A PluginType.BHIM plugin configured with issuing bank HDFC is bound as HDFC and then
        // serves that bank. isUpiBoltEnabled names it as pgName, and accounts finds its accounts.
        val plugin = start(PluginType.BHIM, config = UpiBoltTestSupport.config(PluginType.BHIM, issuingBanks = listOf("HDFC")))
        bound(PluginType.HDFC, plugin)
        assertEquals("HDFC", (plugin.ask(100) { isUpiBoltEnabled(it) }.result as PgDetails).pgName)
        assertTrue(plugin.accounts().isNotEmpty())

        // Started without that config, a PluginType.BHIM plugin refuses checkDeviceStatus with
        // code 1 and a message naming the issuing bank.
        val refused = start(PluginType.BHIM).ask(107) { checkDeviceStatus(subscription, mobile, object : OTPVerificationInterface {}, it) }
        assertEquals(1, refused.code)
        assertTrue(refused.message!!.contains("issuing bank"))
    }
}
