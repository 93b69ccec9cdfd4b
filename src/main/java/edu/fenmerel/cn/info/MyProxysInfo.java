/*
 * Plain mutable record of one proxy entry, holding ids, level and status, card counts, sales
 * figures and a set of student details. Each field has a getter and setter pair that stores the
 * value unchanged. No method checks or derives anything, and nothing links the fields. For
 * example, sold, card_count, balance_cards and total_cards are never kept consistent by this
 * class. Unset numbers stay 0 and unset strings stay null.
 */
package edu.fenmerel.cn.info;

public class MyProxysInfo {
/**
 * The ids are long, so values above 2147483647 fit here but would not fit the int fields below.
 */
private long parent_id;
private long student_id;
private int level;
private int status;
private String created_at;
private int balance_cards;
private int total_cards;
    /**
     * The double-underscore fields are flat strings and ints on this object. There is no nested
     * type behind them, and their names are used as they stand.
     */
    private String student__nick_name;
    private String student__avatar;
    private String student__mobile;

    private String student__studentagent__created_at;
    private int student__studentagent__status;

    /**
     * sale_total and money are doubles. Like every number here, they default to 0 until set, so a
     * 0 alone does not show whether the value was ever filled in.
     */
    private double sale_total;

    private int sold;
    private int card_count;
    private double money;


    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public long getStudent_id() {
        return student_id;
    }

    public void setStudent_id(long student_id) {
        this.student_id = student_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStudent__nick_name() {
        return student__nick_name;
    }

    public void setStudent__nick_name(String student__nick_name) {
        this.student__nick_name = student__nick_name;
    }

    public String getStudent__avatar() {
        return student__avatar;
    }

    public void setStudent__avatar(String student__avatar) {
        this.student__avatar = student__avatar;
    }

    public String getStudent__mobile() {
        return student__mobile;
    }

    public void setStudent__mobile(String student__mobile) {
        this.student__mobile = student__mobile;
    }

    public int getBalance_cards() {
        return balance_cards;
    }

    /**
     * balance_cards and total_cards are stored independently, and setting one never changes the
     * other.
     */
    public void setBalance_cards(int balance_cards) {
        this.balance_cards = balance_cards;
    }

    public int getTotal_cards() {
        return total_cards;
    }

    public void setTotal_cards(int total_cards) {
        this.total_cards = total_cards;
    }

    public double getSale_total() {
        return sale_total;
    }

    public void setSale_total(double sale_total) {
        this.sale_total = sale_total;
    }

    public String getStudent__studentagent__created_at() {
        return student__studentagent__created_at;
    }

    public void setStudent__studentagent__created_at(String student__studentagent__created_at) {
        this.student__studentagent__created_at = student__studentagent__created_at;
    }

    public int getStudent__studentagent__status() {
        return student__studentagent__status;
    }

    public void setStudent__studentagent__status(int student__studentagent__status) {
        this.student__studentagent__status = student__studentagent__status;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getCard_count() {
        return card_count;
    }

    public void setCard_count(int card_count) {
        this.card_count = card_count;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
