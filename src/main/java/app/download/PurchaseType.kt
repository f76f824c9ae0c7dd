/*
 * Wraps a purchase index; the companion has fixed integer codes, each equal to the number in its
 * name.
 */
package app.download

class PurchaseType(val purchaseIndex:Int)
{

    companion object PurchaseTypeConstants
    {

        val code100=100;
        val code200=200;
        val code300=300;
        val code400=400;
        val code500=500;
        val code600=600;
        val code800=800;
        val code900=900;
        val code1000=1000;

        val code10101=10101;
        val code10102=10102;


    }
}
