package com.valritro.com.gzedu.Base;

import android.support.v7.app.AppCompatActivity;

/**
 * Plain base activity; its subclass keeps its own context, dialog and header.
 */
public class BaseActivity extends AppCompatActivity {
}
