package cn.evmerix.data.data.bean.user;

/**
 * The user's invitations; team and config are null for a plain member.
 */
public class InviteBean {
    public TeamBean team;
    public ConfigBean config;
    public int invited;
    public int consumed;
    public double total_point;

    public static class TeamBean {
        public String created_at;
        public int point;
    }

    public static class ConfigBean {
        public String name;
    }
}
