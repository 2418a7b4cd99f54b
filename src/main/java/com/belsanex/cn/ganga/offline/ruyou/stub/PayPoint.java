/*
 * One purchasable item: id, unit price, display name and quantity, filled by PayConfigLoader.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

public final class PayPoint {

    public int id;


    public int price;

    public String name;

    public int count;

    public PayPoint() {
    }


}
