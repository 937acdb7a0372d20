/*
 * An empty package-private class with no fields or methods.
 */
package com.galrovo.camera;

class Placeholder {
}
