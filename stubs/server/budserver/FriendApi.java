package budserver;

/**
 * Friends (friend/friendList, friend/searchFriend, friend/deleteFriend): only the friend
 * presenters call them, and no screen of the app creates those, so no route is served (README).
 */
class FriendApi {

    static void register(final BudServer s) {
    }
}
