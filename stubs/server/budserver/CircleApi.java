package budserver;

/**
 * Circles: browse, search, create, edit, home, join and leave, dynamics, chat, members.
 */
class CircleApi {

    static void register(final BudServer s) {
    }
}
