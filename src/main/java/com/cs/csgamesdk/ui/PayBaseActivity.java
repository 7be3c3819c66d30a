package com.cs.csgamesdk.ui;

/**
 * Base of the pay page: the same template as BaseActivity.
 */
public abstract class PayBaseActivity extends BaseActivity {
}
