precision mediump float;
varying vec2 v_texCoord;
varying vec2 v_position;
uniform sampler2D u_image;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
uniform vec4 u_outsideRangeRect;
uniform vec4 u_outsideLineColor;
uniform float u_outsideLineAspect;

void main() {
    vec4 color = clamp(u_colorMatrix * texture2D(u_image, v_texCoord) + u_colorOffset, 0.0, 1.0);
    bool outside = v_position.x < u_outsideRangeRect.x || v_position.y < u_outsideRangeRect.y
        || v_position.x > u_outsideRangeRect.z || v_position.y > u_outsideRangeRect.w;
    float line = step(0.5, fract((v_position.x + v_position.y * u_outsideLineAspect) * 20.0));
    gl_FragColor = outside ? mix(color, u_outsideLineColor, line * 0.5) : color;
}
