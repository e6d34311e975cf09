/**
 * Linked node with grid coordinates, a resistance defaulting to R_DEFAULT, a voltage and resistor,
 * input or output flags. Constructors run init, which clears both links, those flags and the
 * counter, then set the position and an optional next link.
 */
class Element
{
    static int R_DEFAULT = 10;

    boolean
            Rez = false,
            we = false,
            wy = false,
            bylim=false,
            aktywnosc = true;

    Element
            next,
            next2,
            zamkniecie;

    public double
            R = R_DEFAULT,
            U;
    public int
            x,y,
            licznikKropek;

    void  init()
    {
        next = null;
        next2 = null;
        Rez = false;
        we = false;
        wy = false;
        licznikKropek = 0;

    }

    public Element(int x, int y)
    { this.init();
        this.x=x;
        this.y=y;
    }
    public Element(Element element, int x, int y)
    { this(x, y);
        next=element;
    }
}
