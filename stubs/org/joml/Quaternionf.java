// Stand-in for the host (JOML): not the real class.
package org.joml;

public class Quaternionf {
}
