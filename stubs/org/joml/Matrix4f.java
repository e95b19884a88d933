// Stand-in for the host's JOML (as bundled with Minecraft 1.21.1): not the real class.
package org.joml;

public class Matrix4f {
}
