/*
 * Holds one draw's settings and progress as private fields, each with exactly one getter and
 * setter and no validation or derived values. Every number is an int, and status and count_type
 * stay raw strings, so their meaning is left to callers.
 */
package cn.evmerix.data.data.bean.index;

public class DrawBean {

    /**
     * Primitive ints default to 0, so a missing key and a real 0 read back the same.
     */
    private int id;
    private String name;
    private String brief;
    private int point;
    private int max_limit;
    private int need_count;
    /**
     * Raw text, such as auto in the samples in this package; it is not mapped to a fixed set.
     */
    private String count_type;
    private int index;
    /**
     * Compared as exact text. The samples elsewhere in this package show pedding for this key.
     */
    private String status;
    private int user_id;
    private int users_count;
    /**
     * int here, while the goods-package announcement bean holds winner_num as long.
     */
    private int winner_num;
    /**
     * These time values are int, while IntegralOrderBean's nested DrawBean holds waited_at and
     * updated_at as long. The int range ends at 2147483647.
     */
    private int waiting_at;
    private int waited_at;
    private int updated_at;
    private int waited_second;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getWinner_num() {
        return winner_num;
    }

    public void setWinner_num(int winner_num) {
        this.winner_num = winner_num;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getMax_limit() {
        return max_limit;
    }

    public void setMax_limit(int max_limit) {
        this.max_limit = max_limit;
    }

    public int getNeed_count() {
        return need_count;
    }

    public void setNeed_count(int need_count) {
        this.need_count = need_count;
    }

    public String getCount_type() {
        return count_type;
    }

    public void setCount_type(String count_type) {
        this.count_type = count_type;
    }

    public int getWaited_at() {
        return waited_at;
    }

    public void setWaited_at(int waited_at) {
        this.waited_at = waited_at;
    }

    public int getWaiting_at() {
        return waiting_at;
    }

    public void setWaiting_at(int waiting_at) {
        this.waiting_at = waiting_at;
    }

    public int getWaited_second() {
        return waited_second;
    }

    public void setWaited_second(int waited_second) {
        this.waited_second = waited_second;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public int getUsers_count() {
        return users_count;
    }

    public void setUsers_count(int users_count) {
        this.users_count = users_count;
    }
}
