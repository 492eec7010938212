package budserver;

/**
 * Other users: a user's home page, comments on a user, search.
 */
class UserApi {

    static void register(final BudServer s) {
    }
}
