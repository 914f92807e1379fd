package com.valritro.com.gzedu.Base;

/**
 * Asks the main screen to rebuild its tabs.
 */
public class ToggleEvent {
}
