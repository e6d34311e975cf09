/**
 * Input node with a second link and a closing element; sets the we flag.
 */
class KropkaWe extends Element
{
    public KropkaWe(Element element, Element element2,
                    Element element3, int x, int y)
    {
        super(element, x, y);
        next2 = element2;
        zamkniecie = element3;
        we = true;
    }
}
