package com.evmera.common.camera;

/**
 * Receives the result of a focus request.
 */
public interface AutoFocusListener
{
  void onAutoFocus(boolean success);
}
