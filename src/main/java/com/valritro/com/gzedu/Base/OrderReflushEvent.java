package com.valritro.com.gzedu.Base;

/**
 * Posted after an order changed, so order lists reload.
 */
public class OrderReflushEvent {
}
