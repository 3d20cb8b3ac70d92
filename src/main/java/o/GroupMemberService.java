package o;

/**
 * The group members module; its presence lets a group member be asked for a rating on leaving.
 */
public interface GroupMemberService {
}
