package com.valritro.com.gzedu.Base;

/**
 * Asks the course calendar to reload.
 */
public class CalanderEvent {
}
