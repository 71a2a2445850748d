/*
 * Holds one record as public fields: an id, two InfoBean parties, share type, level data, points
 * and flags.
 */
package cn.evmerix.data.data.provider.commision;

public class CommisionBean {

    public int id;
    public InfoBean info;
    public InfoBean invitee;
    public String share_type;
    public int level_price;
    public String level_name;
    public long created_at;
    public int point;
    public int is_obtain;

}
