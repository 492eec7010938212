package budserver;

/**
 * My profile: statistics, signature, picture, name, body data, details, mate preferences, album, likes, gift records.
 */
class ProfileApi {

    static void register(final BudServer s) {
    }
}
