package budserver;

/**
 * Money: wallet and transactions, recharge, attestation and its fee, VIP.
 */
class PayApi {

    static void register(final BudServer s) {
    }
}
