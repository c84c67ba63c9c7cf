precision mediump float;
varying vec2 v_texCoord;
uniform sampler2D u_image;
uniform vec2 u_pixelDimension;
uniform float u_clarity;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    vec2 step = 4.0 / u_pixelDimension;
    vec4 blur = (texture2D(u_image, v_texCoord + vec2(step.x, 0.0)) + texture2D(u_image, v_texCoord - vec2(step.x, 0.0))
        + texture2D(u_image, v_texCoord + vec2(0.0, step.y)) + texture2D(u_image, v_texCoord - vec2(0.0, step.y))) * 0.25;
    color.rgb += (color.rgb - blur.rgb) * u_clarity;
    gl_FragColor = clamp(u_colorMatrix * color + u_colorOffset, 0.0, 1.0);
}
