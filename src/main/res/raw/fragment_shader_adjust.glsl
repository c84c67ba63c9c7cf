precision mediump float;
varying vec2 v_texCoord;
uniform sampler2D u_image;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
uniform float u_gamma;
uniform float u_shadows;
uniform float u_highlights;
uniform float u_blacks;
uniform float u_whites;
uniform float u_temperature;

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    color = clamp(u_colorMatrix * color + u_colorOffset, 0.0, 1.0);
    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    color.rgb += u_shadows * (1.0 - smoothstep(0.0, 0.5, luma)) * 0.5;
    color.rgb += u_highlights * smoothstep(0.5, 1.0, luma) * 0.5;
    color.rgb = mix(vec3(u_blacks * 0.25), vec3(1.0 + u_whites * 0.25), color.rgb);
    color.rgb += vec3(u_temperature, 0.0, -u_temperature) * 0.1;
    color.rgb = pow(clamp(color.rgb, 0.0, 1.0), vec3(1.0 / u_gamma));
    gl_FragColor = color;
}
