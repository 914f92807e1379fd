// Stand-in for youth Banner 1.x's Transformer: the page-change animations (this banner only switches images).
package com.youth.banner;

public enum Transformer {
    Default
}
