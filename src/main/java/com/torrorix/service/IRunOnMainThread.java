package com.torrorix.service;

/**
 * MainThread에서 View를 변경시키기 위한 인터페이스 콜백
 */
public interface IRunOnMainThread {
    /**
     * Implementations change views here, so callers must invoke it on the main thread.
     */
    public void run();
}
