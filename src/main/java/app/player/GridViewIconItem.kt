/*
 * Renders one tab icon inside a lazy list item. It builds a 24 by 24 vector image named
 * "Rounded.GridView" from four closed subpaths that share one fill color. The image is cached in
 * J1.b_2.d, so the build runs only on the first call. The image then goes to
 * PlayerKeyActions.IconTab with text from j5.l_2.K and a flag that is true only for position 0.
 */
package app.player

/**
 * Grid view icon item shown in a lazy list.
 */
class GridViewIconItem(val position: Int) : B3.o_2 {
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        // the item scope is only checked, not used
        o as androidx.compose.foundation.lazy.a_2
        val composer = o1 as L.q_2
        val changed = (o2 as Number).toInt()
        // The body is skipped when the masked flags equal 16 and composer.C() is true;
        // composer.P() runs instead.
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.P()
        } else {
            // J1.b_2.d is read here and assigned at the end of the block. Once it holds an image,
            // the null check fails and the path building is never repeated.
            var icon = J1.b_2.d
            if (icon == null) {
                val builder = k0.d_2("Rounded.GridView", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = k0.F.a
                val fillColor = e0.v_2.b
                val fill = e0.S_2(fillColor)
                // Every subpath follows one pattern: a fresh L.Y0_2, a start point via s, a run of
                // segment calls, and l() to close it. k0.d_2.a then adds its h to builder with a
                // new e0.S_2 made from the shared fillColor.
                val topLeft = L.Y0_2(3, 0.toByte())
                topLeft.s(5.0f, 11.0f)
                topLeft.p(4.0f)
                topLeft.n(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                topLeft.w(5.0f)
                topLeft.n(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                topLeft.o(5.0f)
                topLeft.m(3.9f, 3.0f, 3.0f, 3.9f, 3.0f, 5.0f)
                topLeft.x(4.0f)
                topLeft.m(3.0f, 10.1f, 3.9f, 11.0f, 5.0f, 11.0f)
                topLeft.l()
                k0.d_2.a(builder, topLeft.h, 0, fill)
                val fill2 = e0.S_2(fillColor)
                // This subpath has the same shape as topLeft but starts at y 21 instead of 11, so
                // its segment calls mirror the first one with reversed signs.
                val bottomLeft = L.Y0_2(3, 0.toByte())
                bottomLeft.s(5.0f, 21.0f)
                bottomLeft.p(4.0f)
                bottomLeft.n(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                bottomLeft.x(-4.0f)
                bottomLeft.n(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                bottomLeft.o(5.0f)
                bottomLeft.n(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                bottomLeft.x(4.0f)
                bottomLeft.m(3.0f, 20.1f, 3.9f, 21.0f, 5.0f, 21.0f)
                bottomLeft.l()
                k0.d_2.a(builder, bottomLeft.h, 0, fill2)
                val fill3 = e0.S_2(fillColor)
                // The right-hand subpaths start at x 13 or 15 instead of 5. Apart from that they
                // use the same rounded-corner calls as the left ones.
                val topRight = L.Y0_2(3, 0.toByte())
                topRight.s(13.0f, 5.0f)
                topRight.x(4.0f)
                topRight.n(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                topRight.p(4.0f)
                topRight.n(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                topRight.w(5.0f)
                topRight.n(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                topRight.p(-4.0f)
                topRight.m(13.9f, 3.0f, 13.0f, 3.9f, 13.0f, 5.0f)
                topRight.l()
                k0.d_2.a(builder, topRight.h, 0, fill3)
                val fill4 = e0.S_2(fillColor)
                val bottomRight = L.Y0_2(3, 0.toByte())
                bottomRight.s(15.0f, 21.0f)
                bottomRight.p(4.0f)
                bottomRight.n(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                bottomRight.x(-4.0f)
                bottomRight.n(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                bottomRight.p(-4.0f)
                bottomRight.n(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                bottomRight.x(4.0f)
                bottomRight.m(13.0f, 20.1f, 13.9f, 21.0f, 15.0f, 21.0f)
                bottomRight.l()
                k0.d_2.a(builder, bottomRight.h, 0, fill4)
                // builder.b() finishes the image. Storing the result in J1.b_2.d is what lets
                // every later call skip straight to IconTab.
                icon = builder.b()
                J1.b_2.d = icon
            }
            // Only the item at position 0 passes true. Every other position passes false, and 0 is
            // passed as the last argument.
            PlayerKeyActions.IconTab(icon, j5.l_2.K(2131624281, composer), position == 0, composer, 0)
        }
        return n3.r_2.a
    }
}
