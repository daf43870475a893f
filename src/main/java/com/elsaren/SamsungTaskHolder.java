package com.elsaren;

/**
 * Holder for SamsungStore's tasks; nothing reads it.
 */
final class SamsungTaskHolder {
}
