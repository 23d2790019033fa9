// Polygons and lines: each vertex in the map space, placed by the camera and figure matrix
uniform mat4 uMVPMatrix;
attribute vec4 vPosition;

void main() {
    gl_Position = uMVPMatrix * vPosition;
}
