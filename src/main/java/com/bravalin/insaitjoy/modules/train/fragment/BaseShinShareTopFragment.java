package com.bravalin.insaitjoy.modules.train.fragment;

import com.bravalin.insait.common.ui.BaseNewFragment;

/**
 * Top card of the share screen, laid out by xUtils. Before a capture the share screen calls
 * startScreenshot to hide the edit controls, and endScreenshot afterwards to show them again.
 */
public abstract class BaseShinShareTopFragment extends BaseNewFragment {

    public abstract void startScreenshot();

    public abstract void endScreenshot();
}
