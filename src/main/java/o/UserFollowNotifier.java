package o;

/**
 * Tells its observers that the user's follow relation to a user changed (a UserFollowRelationNotify).
 */
public class UserFollowNotifier extends NotifyObservable {
}
