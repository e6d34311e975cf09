/**
 * Output node linked to next; marks itself with the wy flag.
 */
class KropkaWy extends Element
{
    public KropkaWy(Element next, int x, int y)
    {
        super(next,x, y);
        wy = true;
    }
}
