package me.kingnew.dian;

/**
 * An out order kept offline, shown through OutOrderView; no member is read yet.
 */
public class OffLineGoodsOutOrder {
}
