// Tints the image orange (#FF7F00): each pixel keeps its brightness in that colour.
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
const vec3 tint = vec3(1.000, 0.498, 0.000);

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(luminance * tint, color.a);
}
