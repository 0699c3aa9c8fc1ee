/*
 * Called by ProtocolDialog when its dialog is cancelled, not on agree or disagree.
 */
package com.zenbevio.www.protocol;

public interface ICloseDlgListener {
    void onCloseDlg();
}
