package budserver;

/**
 * Messaging: chat rules and counts, chat payment, gifts to a user, chat list, customer service, who said hi.
 */
class ChatApi {

    static void register(final BudServer s) {
    }
}
