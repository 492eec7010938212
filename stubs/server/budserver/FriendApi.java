package budserver;

/**
 * Friends: list, search, delete.
 */
class FriendApi {

    static void register(final BudServer s) {
    }
}
