package budserver;

/**
 * Creating content: background music, the video upload signature and the video upload itself.
 */
class CreateApi {

    static void register(final BudServer s) {
    }
}
