package com.lahm.library;

/** Stand-in for EasyProtector's emulator callback (not served): told what marked the device as an emulator. */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
