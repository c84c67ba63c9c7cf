precision mediump float;
varying vec2 v_texCoord;
uniform sampler2D u_image;
uniform vec2 u_pixelDimension;
uniform float u_sharpness;

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    vec2 step = 1.0 / u_pixelDimension;
    vec4 blur = (texture2D(u_image, v_texCoord + vec2(step.x, 0.0)) + texture2D(u_image, v_texCoord - vec2(step.x, 0.0))
        + texture2D(u_image, v_texCoord + vec2(0.0, step.y)) + texture2D(u_image, v_texCoord - vec2(0.0, step.y))) * 0.25;
    gl_FragColor = vec4(clamp(color.rgb + (color.rgb - blur.rgb) * u_sharpness * 2.0, 0.0, 1.0), color.a);
}
