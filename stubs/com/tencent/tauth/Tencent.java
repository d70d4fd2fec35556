/*
 * Stand-in for a chat service's open platform entry (outside code that no registry serves). The
 * app only declares a field of this type (HardWare.mTencent) and never calls it, so the class has
 * no members.
 */
package com.tencent.tauth;

public class Tencent {
}
