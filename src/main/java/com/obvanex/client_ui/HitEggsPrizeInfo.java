/*
 * Plain holder for one prize: its index, name and image string, linked to a LocHitEggs instance.
 */
package com.obvanex.client_ui;

final class HitEggsPrizeInfo
{
  int prizeIndex;
  String prizeName;
  String prizeImage;
  final LocHitEggs hitEggs;

  HitEggsPrizeInfo(LocHitEggs hitEggs)
  {
    this.hitEggs = hitEggs;
  }
}
