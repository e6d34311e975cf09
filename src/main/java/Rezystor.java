/**
 * Resistor node flagged Rez, with resistance R_DEFAULT or a given value.
 */
class Rezystor extends Element
{
    public Rezystor(Element next, int x, int y)
    { super(next, x, y);
        Rez = true;
        R = R_DEFAULT;
    }

    public Rezystor(Element next, double R, int x, int y)
    { super(next, x, y);
        Rez = true;
        this.R = R;
    }

}
