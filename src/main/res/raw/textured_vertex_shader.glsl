// Icons: each vertex in the map space with its point of the sprite sheet
uniform mat4 uMVPMatrix;
attribute vec4 vPosition;
attribute vec2 aTexCoord;
varying vec2 vTexCoord;

void main() {
    gl_Position = uMVPMatrix * vPosition;
    vTexCoord = aTexCoord;
}
