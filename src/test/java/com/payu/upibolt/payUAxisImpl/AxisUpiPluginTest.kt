/*
 * Checks, under Robolectric, each job of the plugin that start(PluginType.AXIS) builds. ask runs
 * one plugin call with a callback it supplies, and each test reads code, result or message off its
 * reply. Most tests call bound first and then reach a payable account in order: accounts finds the
 * user's accounts at a bank, setVpa links one under a VPA, setMPIN with the card's last six digits
 * and expiry sets mbeba to Y, and linked reads the stored copy back. Payments made with pay are
 * then traced through balance, verifyTransactionStatus, the history and queries.
 */
package com.payu.upibolt.payUAxisImpl

import android.os.Looper
import com.olive.upi.transport.model.BeneVpa
import com.olive.upi.transport.model.Query
import com.olive.upi.transport.model.Transaction
import com.payu.commonmodelssdk.enums.PluginType
import com.payu.commonmodelssdk.model.response.PayUAccountDetail
import com.payu.commonmodelssdk.model.response.PayUBankData
import com.payu.upibolt.ApiErrors
import com.payu.upibolt.UpiBoltTestSupport
import com.payu.upibolt.UpiBoltTestSupport.PHONE
import com.payu.upibolt.UpiBoltTestSupport.start
import com.payu.upibolt.ask
import com.payu.upibolt.balance
import com.payu.upibolt.bound
import com.payu.upibolt.pay
import com.payu.upibolt.listeners.PluginInterface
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AxisUpiPluginTest {
    /**
     * PHONE with the 91 prefix. checkDeviceBinding and fetchAccountsWithIin get this form, and
     * getRegisteredMobile must return it.
     */
    private val mobile = "91$PHONE"
    private val subscription = UpiBoltTestSupport.SUBSCRIPTION_ID.toString()
    /**
     * axis is the default bank of accounts(). sbi is a second bank where the same user also has
     * accounts, used for the VPA clash and for removal.
     */
    private val axis = PayUBankData("Axis Bank", "607153", "UTIB")
    private val sbi = PayUBankData("State Bank of India", "508548", "SBIN")

    /**
     * Only mobile, iin, bankCode and credit are given, with null for the rest, and credit = true
     * asks for credit accounts only. Filtering to PayUAccountDetail drops any other element type
     * instead of failing.
     */
    private fun PluginInterface.accounts(bank: PayUBankData = axis, credit: Boolean = false) =
        (ask(113) { fetchAccountsWithIin(mobile, bank.iin, null, null, bank.bankCode, credit, null, it) }.result as List<*>)
            .filterIsInstance<PayUAccountDetail>()

    /**
     * Tests match entries here by accRefNumber. This is the plugin's stored copy, so it carries
     * the vpa and mbeba the plugin kept.
     */
    private fun PluginInterface.linked() = (ask(116) { fetchLinkedAccounts(it) }.result as List<*>).filterIsInstance<PayUAccountDetail>()

    /**
     * Six characters of a random UUID keep each VPA new, since setVpa answers 409 to a VPA another
     * account already holds.
     */
    private fun freshVpa() = "asha.${UUID.randomUUID().toString().take(6)}@axis"

    private fun PluginInterface.setVpa(account: PayUAccountDetail, vpa: String = freshVpa()) =
        ask(117) { setVPA(vpa, account, it) }

    /** The Axis savings account under a fresh VPA with its MPIN set (its card ends 654321, expires 12/29), as fetchLinkedAccounts hands it back. */
    private fun PluginInterface.payable(): PayUAccountDetail {
        val account = accounts().first()
        assertEquals(0, setVpa(account).code)
        // Both the card's last six digits and its expiry must match, or the code is 403 instead of
        // 0.
        assertEquals(0, ask(102) { setMPIN(account, "4111110000654321", "12/29", it) }.code)
        // single fails the test unless the account is listed exactly once.
        return linked().single { it.accRefNumber == account.accRefNumber }
    }

    @Test
    fun checkDeviceStatusBindsTheDeviceWhichJobsNeed() {
        val plugin = start(PluginType.AXIS)
        assertEquals(108, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertNotEquals(0, plugin.ask(105) { fetchBankList(it) }.code)

        // bound is handed this same plugin, so the 108 above turning into 0 below shows the
        // binding made on this instance, and that fetchBankList failed only for lack of it.
        bound(PluginType.AXIS, plugin)
        assertEquals(0, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertEquals(mobile, plugin.getRegisteredMobile())
    }

    @Test
    fun anAuthTokenReplyWithoutTheTokenIsReportedAsAnError() {
        val callback = ApiErrors()
        AuthTokenResponseHandler(AxisAuthTokenClient(UpiBoltTestSupport.merchantActivity()), callback)
            .onSuccess("{\"data\":{\"result\":\"failure\"}}")
        // Idling the main looper runs anything posted there before callback.all is read. The
        // missing token must then yield exactly one error, with code 1.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1 to "AuthToken is invalid"), callback.all)
    }

    @Test
    fun fetchBankListThenFetchAccountsWithIinFindTheUsersAccountsAtABank() {
        val plugin = bound(PluginType.AXIS)
        val banks = (plugin.ask(105) { fetchBankList(it) }.result as List<*>)
        assertTrue(banks.containsAll(listOf(axis, sbi)))

        val accounts = plugin.accounts()
        assertTrue(accounts.isNotEmpty())
        accounts.forEach {
            assertEquals(axis.iin, it.iin)
            assertEquals("Axis Bank", it.bankName)
            assertTrue(it.type != "CREDIT")
        }
        // With credit = true exactly one account comes back, of type CREDIT.
        assertEquals(listOf("CREDIT"), plugin.accounts(credit = true).map { it.type })
    }

    @Test
    fun setVpaLinksTheAccountUnderAVpaNoOtherAccountHolds() {
        val plugin = bound(PluginType.AXIS)
        val account = plugin.accounts().first()
        val vpa = freshVpa()

        assertEquals(vpa, (plugin.setVpa(account, vpa).result as PayUAccountDetail).vpa)
        assertEquals(vpa, plugin.linked().single { it.accRefNumber == account.accRefNumber }.vpa)
        // The VPA linked above is refused for an sbi account with 409.
        assertEquals(409, plugin.setVpa(plugin.accounts(sbi).first(), vpa).code)
    }

    @Test
    fun setMpinNeedsTheAccountsCardDigitsAndExpiry() {
        val plugin = bound(PluginType.AXIS)
        val account = plugin.accounts().first()
        assertEquals(0, plugin.setVpa(account).code)

        // A wrong card tail and a wrong expiry each get 403. Only the matching pair sets mbeba to
        // Y, both in the result and in the linked copy.
        assertEquals(403, plugin.ask(102) { setMPIN(account, "4111110000999999", "12/29", it) }.code)
        assertEquals(403, plugin.ask(102) { setMPIN(account, "4111110000654321", "11/29", it) }.code)
        val set = plugin.ask(102) { setMPIN(account, "4111110000654321", "12/29", it) }.result as PayUAccountDetail
        assertEquals("Y", set.mbeba)
        assertEquals("Y", plugin.linked().single { it.accRefNumber == account.accRefNumber }.mbeba)
    }

    @Test
    fun checkBalanceAndChangeMpinWorkOnAPayableAccount() {
        val plugin = bound(PluginType.AXIS)
        val account = plugin.payable()
        assertTrue(plugin.balance(account) > 0)
        // changeMPIN answers 0 and hands back the same account by accRefNumber.
        val changed = plugin.ask(106) { changeMPIN(account, it) }
        assertEquals(0, changed.code)
        assertEquals(account.accRefNumber, (changed.result as PayUAccountDetail).accRefNumber)
    }

    @Test
    fun payDebitsTheAccountAndVerifyTransactionStatusReportsIt() {
        val plugin = bound(PluginType.AXIS)
        val account = plugin.payable()
        val before = plugin.balance(account)
        val txnId = UUID.randomUUID().toString()

        val paid = plugin.pay(account, 12.5, txnId).result as Transaction
        assertEquals("12.50", paid.amount)
        assertEquals(account.vpa, paid.payerVpa)
        assertEquals(UpiBoltTestSupport.merchant.vpa, paid.payeeVpa)
        // Balances are doubles, so they are compared within 0.001.
        assertEquals(before - 12.5, plugin.balance(account), 0.001)
        val verified = JSONObject(plugin.ask(120) { verifyTransactionStatus(txnId, it) }.result as String)
        assertEquals("success", verified.getString("status"))
        assertEquals("12.50", verified.getString("amount"))

        // Paying the whole earlier balance must now fail. With before = 100.0, only 87.5 is left,
        // which is below the 100.0 asked, and the refusal leaves the balance at 87.5.
        val refused = plugin.pay(account, before)
        assertEquals("Insufficient balance", refused.message)
        assertEquals(before - 12.5, plugin.balance(account), 0.001)
    }

    @Test
    fun fetchTransactionHistoryListsThePayment() {
        val plugin = bound(PluginType.AXIS)
        val paid = plugin.pay(plugin.payable(), 3.0).result as Transaction
        // Today as dd/MM/yyyy serves as both ends of the range, so the payment just made falls
        // inside it.
        val today = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())

        val history = plugin.ask(109) { fetchTransactionHistory(today, today, it) }.result as List<*>
        // The payment must be listed exactly once by txnId, with 3.0 shown as 3.00.
        val listed = history.filterIsInstance<Transaction>().single { it.txnId == paid.txnId }
        assertEquals("3.00", listed.amount)
        assertEquals("SUCCESS", listed.status)
    }

    @Test
    fun raiseQueryOnAPaymentShowsInTheQueryList() {
        val plugin = bound(PluginType.AXIS)
        val paid = (plugin.pay(plugin.payable(), 2.0).result as Transaction).txnId

        val query = plugin.ask(110) { raiseQuery(paid, "not delivered", 2.0, "Goods not received", null, it) }.result as Query
        assertEquals(paid, query.txnId)
        assertEquals("OPEN", query.status)
        val listed = (plugin.ask(111) { fetchQueryList(it) }.result as List<*>).filterIsInstance<Query>()
        // fetchQueryList must list the query with the ticketNo that raiseQuery gave.
        assertEquals(query.ticketNo, listed.single { it.txnId == paid }.ticketNo)
        assertEquals(404, plugin.ask(110) { raiseQuery("no-such-txn", null, 1.0, "Other", null, it) }.code)
    }

    @Test
    fun savedVpasAreListedProfiledAndDeleted() {
        val plugin = bound(PluginType.AXIS)
        val own = freshVpa()
        // own is linked, so fetchVPAProfile finds a name for it. shop is only saved and gets 404
        // there.
        assertEquals(0, plugin.setVpa(plugin.accounts().first(), own).code)
        val shop = "shop.${UUID.randomUUID().toString().take(6)}@axis"

        assertEquals(BeneVpa(shop, "Shop", "shop"), plugin.ask(108) { saveVPA(shop, "Shop", "shop", it) }.result)
        val saved = plugin.ask(114) { fetchRegisteredVPAList(it) }.result as List<*>
        assertTrue(saved.contains(BeneVpa(shop, "Shop", "shop")))
        assertEquals("Asha Verma", (plugin.ask(119) { fetchVPAProfile(own, it) }.result as BeneVpa).name)
        assertEquals(404, plugin.ask(119) { fetchVPAProfile(shop, it) }.code)

        assertEquals(0, plugin.ask(115) { deleteVPA(shop, it) }.code)
        assertTrue((plugin.ask(114) { fetchRegisteredVPAList(it) }.result as List<*>).none { (it as BeneVpa).vpa == shop })
        // A second delete of the same VPA gets 404.
        assertEquals(404, plugin.ask(115) { deleteVPA(shop, it) }.code)
    }

    @Test
    fun removeAccountUnlinksIt() {
        val plugin = bound(PluginType.AXIS)
        val account = plugin.accounts(sbi).first()
        assertEquals(0, plugin.setVpa(account).code)

        assertEquals(0, plugin.ask(118) { removeAccount(account, it) }.code)
        assertTrue(plugin.linked().none { it.accRefNumber == account.accRefNumber })
    }

    @Test
    fun deregisterUnbindsTheDevice() {
        val plugin = bound(PluginType.AXIS)
        // An account is linked first, so fetchLinkedAccounts failing after deregister shows that
        // listing needs the binding too.
        plugin.payable()
        assertEquals(0, plugin.ask(112) { deregister(it) }.code)
        assertEquals(108, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertNull(plugin.getRegisteredMobile())
        assertNotEquals(0, plugin.ask(116) { fetchLinkedAccounts(it) }.code)
    }

    @Test
    fun queryTypesAreEmptyAndAddAccountAndDisputeStatusAreNotSupported() {
        // Not bound: these three jobs answer without a binding.
        val plugin = start(PluginType.AXIS)
        val types = plugin.ask(131) { fetchQueryTypeList(null, it) }
        assertEquals(0, types.code)
        assertNull(types.result)
        listOf(
            plugin.ask(132) { addAccount(PayUAccountDetail(), it) },
            plugin.ask(133) { checkDisputeStatus("txn", it) },
        ).forEach { assertEquals("Method not supported", it.message) }
    }

    @Test
    fun clearCacheKeepsTheBindingAndClearDataDropsIt() {
        val plugin = bound(PluginType.AXIS)
        // clearCache keeps the binding, so jobs still succeed. clearData makes checkDeviceBinding
        // answer 108 again and clears the mobile.
        plugin.clearCache()
        assertEquals(0, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertEquals(0, plugin.ask(105) { fetchBankList(it) }.code)

        plugin.clearData()
        assertEquals(108, plugin.ask(121) { checkDeviceBinding(mobile, subscription, it) }.code)
        assertNotEquals(0, plugin.ask(105) { fetchBankList(it) }.code)
        assertNull(plugin.getRegisteredMobile())
    }
}
