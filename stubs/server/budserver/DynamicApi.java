package budserver;

/**
 * Dynamics: feeds, detail, comments, likes, gifts on dynamics, reports, publishing, a user's dynamics.
 */
class DynamicApi {

    static void register(final BudServer s) {
    }
}
