/*
 * Declares a presenter that can return an instance and receives events as two integers.
 */
package com.galrero.mhdxh.view;

public interface IDrawerPresenter {
    IDrawerPresenter getInstance();
    void dispatchEvent(int what, int arg);

}
