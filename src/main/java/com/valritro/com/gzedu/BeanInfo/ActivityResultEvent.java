package com.valritro.com.gzedu.BeanInfo;

import android.content.Intent;

/**
 * An activity result handed to a fragment over EventBus: the host posts it (sticky) from its own
 * onActivityResult.
 */
public class ActivityResultEvent {
    public int requestCode;
    public Intent data;
}
