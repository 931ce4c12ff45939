package com.bravalin.insaitjoyball.modules.home.ui.inter;

/**
 * View side of MainPresenter. The presenter calls nothing on it yet, so it declares nothing.
 */
public interface IMainView {
}
