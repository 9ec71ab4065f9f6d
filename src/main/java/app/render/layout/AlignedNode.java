/*
 * Lays out an inner node inside a zero-width box and shifts it by the align character: 'l', 'r',
 * or centred for any other value.
 */
package app.render.layout;

public class AlignedNode extends BaseNode{

    public BaseNode inner;
    public char align;

    public AlignedNode(BaseNode inner, char align) {
        this.inner = inner;
        this.align = align;
    }

    @Override
    public LayoutBox layout(LayoutContext lc) {
        LayoutBox content = inner.layout(lc);
        OffsetBox line = new OffsetBox();
        line.setContent(content);

        // A zero width means the line adds no advance. For content 40 wide, 'l' sets the offset to
        // -40 so the content ends at the anchor. The default sets -20, and 'r' starts at the
        // anchor.
        line.width = 0;
        switch (align) {
            case 'l':
                content.offsetX = -content.width;
                break;
            case 'r':
                content.offsetX = 0;
                break;
            default:
                content.offsetX = -content.width/2;
                break;
        }

        return line;
    }
}
