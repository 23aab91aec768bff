package com.lorvevia.ergedd.data;

/**
 * State of an order (GET v1/orders/{order_id}/status): paid, and the order's status code
 * ("3" = paid).
 */
public class OrderStatus {
    public boolean paid;
    public String status;
}
